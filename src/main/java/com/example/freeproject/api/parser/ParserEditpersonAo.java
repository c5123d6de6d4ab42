package com.example.freeproject.api.parser;

/**
 * The signed-in member's own profile (get_person_info), for the edit form: the same reply as a
 * profile page, member_info with linkman, telephone, user_email and address filled.
 */
public class ParserEditpersonAo extends ParserpersonAo {
}
