/*
 * Pairs an integer code with a varargs argument array, and stores that array without copying it.
 */
package app.ads.bridge;

public class Invocation {
    public int code;
    public Object[] args;

    public Invocation(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public int getCode() {
        return code;
    }
}
