/*
 * Appends one labelled line to a shared StringBuilder each time it consumes a value, with kind
 * choosing whether an id, data or signature line is written.
 */
package app.report;


import java.util.function.Consumer;

public final class FieldLineAppender implements Consumer {
    public final int kind;
    public final StringBuilder output;
    public final String label;

    public FieldLineAppender(int kind, String label, StringBuilder output) {
        this.kind = kind;
        this.output = output;
        this.label = label;
    }

    @Override
    public void accept(Object o) {
        String value = (String) o;
        // kind selects which line is written; every line shows the captured label
        switch (kind) {
            case 0:
                output.append(String.format("id: %s\n", label));
                return;
            case 1:
                output.append(String.format("data: %s\n", label));
                return;
            // Any kind other than 0 or 1 writes the signature line, so kind 5 appends "signature:
            // " plus the label and a newline.
            default:
                output.append(String.format("signature: %s\n", label));
        }
    }

    public Consumer andThen(Consumer consumer) {
        return Consumer.super.andThen(consumer);
    }
}
