/*
 * Declares an empty class with no fields, methods or state.
 */
package reader.core.app.feature.extra.data.model;

public class Placeholder {}
