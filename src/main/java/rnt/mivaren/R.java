package rnt.mivaren;

public final class R {

    public static final class bool {
    }

    public static final class drawable {
    }

    public static final class string {
    }
}
