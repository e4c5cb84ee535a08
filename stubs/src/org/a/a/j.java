// Stand-in for a small SOAP client's envelope (obfuscated "j"): b = body to send,
// a = body received, p = .NET style flag. Only SOAP 1.1 (version 110) is written.
package org.a.a;

public class j {

    public Object b;
    public boolean p;
    public Object a;

    private final int version;

    public j(int version) {
        this.version = version;
    }

    public void a(h body) {
        b = body;
    }
}
