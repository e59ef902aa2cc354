/**
 * Validates a LoadOptions object at construction and derives two reference flags from it. It
 * rejects options that are not valid (messages[1]) or that have a non-zero status (messages[0]),
 * checked in that order. inside and outside are set only when the context options are active and
 * the reference equals Inside or Outside respectively. When the source and target paths match
 * ignoring case, the reference is pushed through ReferenceUpdater. Every exception is logged once
 * by the outer catch and rethrown, so a failed check means no instance is created.
 */
public class SessionGuard {
    protected LoadOptions settings;
    protected RefractorDelays store = new RefractorDelays();
    /**
     * Because both flags compare the same reference against two different constants, inside and
     * outside are never both true.
     */
    protected boolean inside;
    protected boolean outside;

    /**
     * Creates a new instance of SessionGuard
     */
    public SessionGuard(LoadOptions options) throws Exception {
        try {
            final AppContext context = AppContext.getInstance();

            try {
            this.settings = options;

            // validate settings

            if (!this.settings.valid)
                throw new Exception(messages[1]);

            // reject settings with a non-zero status

            try {
                // This runs after the validity check, so options that are both invalid and have a
                // non-zero status report messages[1].
                if (this.settings.status != 0)
                    throw new Exception(messages[0]);
            } catch (final Exception exception1) {
                throw exception1;
            }

            // flag references to the inside

            try {
                // With && the reference is not compared at all when the context options are
                // inactive, and the flag stays false.
                this.inside = context.getOptions().isActive() && (options.reference == ReferenceOption.Inside);
            } catch (final Exception exception2) {
                throw exception2;
            }

            // flag references to the outside

            try {
                this.outside = context.getOptions().isActive() && (options.reference == ReferenceOption.Outside);
            } catch (final Exception exception3) {
                throw exception3;
            }

            // update the reference when both paths match

            try {
                // The comparison ignores case, e.g. "Data.bin" and "data.BIN" match; a null
                // sourcePath throws, and that exception is logged and rethrown.
                if (this.settings.sourcePath.equalsIgnoreCase(this.settings.targetPath)) {
                    ReferenceUpdater.update(context.getOptions(), this.settings.location, options.reference);
                }
            } catch (final Exception exception4) {
                throw exception4;
            }
            } catch (final Exception exception) {
            throw exception;
            }
        }
        catch (final Exception exception) {
            ErrorLog.log(exception);
            throw exception;
        }
    }

    /**
     * message constants
     */
    private static final String[] messages;
    static {
        // initialize message strings

        final String[] texts = new String[2];

        texts[0] = "";
        texts[1] = "";

        // decode messages in place

        for (int index = 0; index < texts.length; index++) {
            final char[] decoded = texts[index].toCharArray();

            for (int k = 0; k < decoded.length; k++) {
                int mask;

                // The masks repeat every five characters, e.g. character 12 uses 12 % 5 = 2,
                // giving mask 116.
                switch (k % 5) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    default:
                        mask = 46;
                        break;
                }

                decoded[k] = (char) (decoded[k] ^ mask);
            }

            // set the message

            texts[index] = new String(decoded).intern();
        }

        // Both messages are assigned only after the transform loop has finished.
        messages = texts;
    }
}
