// Stand-in for the billing service's purchase flow parameters; plain fields.
package c.a.a.a;

import java.util.ArrayList;

public class f {

    public boolean a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<j> g;
    public boolean h;

    public f() {
    }
}
