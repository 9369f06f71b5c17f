// Small replacement for the app's backend, written for tests and local runs.
package backend;

/** Thrown by a handler to answer at once with an error reply. */
final class Halt extends RuntimeException {

    final Reply reply;

    private Halt(Reply reply) {
        super(null, null, false, false);
        this.reply = reply;
    }

    static Halt error(int status, String message) {
        return new Halt(Reply.error(status, message));
    }

    static Halt errors(int status, String message) {
        return new Halt(Reply.errors(status, message));
    }
}
