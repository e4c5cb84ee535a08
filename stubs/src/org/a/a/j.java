// Stand-in for a small SOAP client's envelope (obfuscated "j"): b = body to send,
// a = body received, p = .NET style flag. Only SOAP 1.1 (version 110) is written.
package org.a.a;

public class j {

    public Object b;
    public boolean p;
    public Object a;

    // version 110 is SOAP 1.1, the only one written
    public j(int version) {
    }

    public void a(h body) {
        b = body;
    }
}
