package converters;

import java.util.function.Function;

/**
 * Kind 3 reads a stored number as an Integer. Text is parsed, and text that is not a whole number,
 * blank included, gives 0: "2" gives 2, "" and "x" give 0. A Long, as
 * ApiPreferences.getPrivacyPolicyUpdate returns it, is narrowed and held to the int range.
 */
public final class ToIntegerMapper implements Function {

    public final int kind;

    public ToIntegerMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object value) {
        switch (this.kind) {
            case 3:
                if (value instanceof Number) {
                    long number = ((Number) value).longValue();
                    return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, number));
                }
                try {
                    return Integer.valueOf(String.valueOf(value).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
