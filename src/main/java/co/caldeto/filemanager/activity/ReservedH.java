/*
 * Declares an empty final class with no fields or methods.
 */
package co.caldeto.filemanager.activity;

public final class ReservedH {
}
