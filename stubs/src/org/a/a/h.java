// Stand-in for a small SOAP client's SOAP object (obfuscated "h"): an element name in a
// namespace with an ordered list of named properties (String values or nested h objects).
package org.a.a;

import java.util.ArrayList;

public class h {

    private final String namespace;
    private final String name;
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<Object> values = new ArrayList<Object>();

    public h(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    // Adds a property; order is kept.
    public h b(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    // Value of property index.
    public Object a_(int index) {
        return values.get(index);
    }

    // Number of properties.
    public int a() {
        return values.size();
    }

    // Used by the transport (org.a.b.a) to write the request.
    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }
}
