/*
 * Three kinds of note content, stored by name through NoteTypeConverter.
 */
package com.db.note;

public enum NoteType {

    TEXT, LIST, PICTURE;

}
