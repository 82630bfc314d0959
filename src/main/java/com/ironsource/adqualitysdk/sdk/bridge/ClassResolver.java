package com.ironsource.adqualitysdk.sdk.bridge;

public abstract class ClassResolver extends BaseClassResolver {
    // Rolling state that selects between the equivalent branches in getValue()
    private static int flowState = 1;
    private static int flowSeed;
    private static char[] separator = {
            '/'
    };

    public ClassResolver(String name) {
        super(name);
    }

    // Elements order: offset, len, incr, mIdx
    private static String decode(String str, boolean reverse, int[] elems) {
        try {
            byte[] bytes = null;

            if (str != null) {
                bytes = str.getBytes("ISO-8859-1");
            }

            synchronized (DecodeContext.lock) {

                final int offset = elems[0];
                final int len = elems[1];
                final int incr = elems[2];

                char[] currentData = separator;

                char[] chars = new char[len];
                System.arraycopy(currentData, offset, chars, 0, len);

                if (bytes != null) {

                    char lastKey = 0;
                    char[] chars2 = new char[len];

                    for (DecodeContext.index = 0; DecodeContext.index < len; DecodeContext.index++) {
                        if (bytes[DecodeContext.index] == 1) {
                            chars2[DecodeContext.index] = (char) (((((int) chars[DecodeContext.index]) << 1) + 1) - lastKey);
                        } else {
                            chars2[DecodeContext.index] = (char) ((((int) chars[DecodeContext.index]) << 1) - lastKey);
                        }
                        lastKey = chars2[DecodeContext.index];
                    }

                    chars = chars2;
                }

                int mIdx = elems[3];
                if (mIdx > 0) {
                    char[] chars3 = new char[len];
                    System.arraycopy(chars, 0, chars3, 0, len);
                    System.arraycopy(chars3, 0, chars, len - mIdx, mIdx);
                    System.arraycopy(chars3, mIdx, chars, 0, len - mIdx);
                }

                if (reverse) {
                    char[] chars4 = new char[len];
                    for (DecodeContext.index = 0; DecodeContext.index < len; DecodeContext.index++) {
                        chars4[DecodeContext.index] = chars[(len - DecodeContext.index) - 1];
                    }
                    chars = chars4;
                }

                if (incr > 0) {
                    for (DecodeContext.index = 0; DecodeContext.index < len; DecodeContext.index++) {
                        chars[DecodeContext.index] -= elems[2];
                    }
                }

                return new String(chars);
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final String getValue() {
        int i = flowSeed + 5;
        flowState = i % 128;
        int y = i % 2;
        String version = getSdkVersion();
        if (version != null) {
            int i2 = flowState + 121;
            flowSeed = i2 % 128;
            if (i2 % 2 != 0) {
                String[] versionParts = version.split(decode("\u0001", false, new int[]{0, 1, 0, 0}).intern());
                return versionParts[0];
            }
            String[] versionParts = version.split(decode("\u0001", true, new int[]{0, 1, 0, 0}).intern());
            return versionParts[0];
        }
        return null;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class CampaignReader extends ClassResolver {
        private static int buffer_position = 1;
        private static long code_value;
        private static int index;
        private static char[] data;

        public CampaignReader(String name) {
            super(name);
        }
    }
}
