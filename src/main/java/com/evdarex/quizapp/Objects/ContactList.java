package com.evdarex.quizapp.Objects;

/** Declared as a field type in AllContactList; that field is never used. */
public class ContactList {
}
