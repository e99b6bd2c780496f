/*
 * Result type with no fields, returned by getSearchDropdowns, so it carries no data.
 */
package net.elrara.model;

public class EmptyResult {
}
