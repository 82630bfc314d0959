/*
 * Stand-in for np.dcc.protect (a code protector that the shipped app was packed with): its entry
 * point is called from MainActivity's static initialiser to unpack protected code. Nothing is
 * packed here, so the call does nothing.
 */
package np.dcc.protect;

public final class EntryPoint {

    private EntryPoint() {
    }

    /**
     * Called once per protected class with that class's index. There is no protected code to
     * load, so this returns at once.
     */
    public static void stub(int index) {
        // nothing to unpack
    }
}
