/*
 * A serializable base type whose fetchClazz returns the instance's runtime class.
 */
package app.base.model;

import java.io.Serializable;

public class ClassAwareSerializable implements Serializable, SerializableMarker {
    private static final long serialVersionUID = -7060210544600464481L;

    public Class fetchClazz() {
        return getClass();
    }
}
