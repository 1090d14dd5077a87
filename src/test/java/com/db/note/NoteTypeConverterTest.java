/*
 * Checks that NoteTypeConverter turns every NoteType into its name and back unchanged, and that a
 * stored name matching no constant throws IllegalArgumentException.
 */
package com.db.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The greenDAO converter stores a note type by its name and reads it back. */
public class NoteTypeConverterTest {

    @Test
    public void everyTypeSurvivesTheRoundTrip_anUnknownStoredNameIsRejected() {
        NoteTypeConverter converter = new NoteTypeConverter();
        for (NoteType type : NoteType.values()) {
            assertEquals(type, converter.convertToEntityProperty(converter.convertToDatabaseValue(type)));
        }
        // The value written to the database is the constant's name.
        assertEquals("PICTURE", converter.convertToDatabaseValue(NoteType.PICTURE));
        try {
            converter.convertToEntityProperty("VOICE");
            fail("an unknown name must not become a type");
        } catch (IllegalArgumentException expected) {
        }
    }
}
