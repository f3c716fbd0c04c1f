/*
 * Empty marker interface that ClassAwareSerializable implements alongside Serializable.
 */
package app.base.model;

public interface SerializableMarker {
}
