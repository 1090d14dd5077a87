/*
 * Maps NoteType to and from its constant name for greenDAO storage, so LIST is stored as "LIST";
 * unknown or null text makes valueOf throw.
 */
package com.db.note;

import org.greenrobot.greendao.converter.PropertyConverter;

public class NoteTypeConverter implements PropertyConverter<NoteType, String> {

    @Override
    public NoteType convertToEntityProperty(String databaseValue) {
        return NoteType.valueOf(databaseValue);
    }

    @Override
    public String convertToDatabaseValue(NoteType entityProperty) {
        return entityProperty.name();
    }

}
