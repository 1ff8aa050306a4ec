// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

/** A refused call: becomes {"code":code,"message":message}. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    static ApiError bad(String message) {
        return new ApiError(400, message);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, message);
    }

    static ApiError denied(String message) {
        return new ApiError(403, message);
    }
}
