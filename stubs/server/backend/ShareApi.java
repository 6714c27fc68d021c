package backend;

/** The stand-in backend's paths for this area (see Backend). */
class ShareApi {
    static void register(Backend b) {
    }
}
