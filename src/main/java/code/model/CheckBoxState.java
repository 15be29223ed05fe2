/*
 * Three-state value for a checkbox: indeterminate, checked or unchecked.
 */
package code.model;

public enum CheckBoxState {
    INDETERMINATE, CHECKED, UNCHECKED
}
