package backend;

/** The stand-in backend's paths for this area (see Backend). */
class CircleApi {
    static void register(Backend b) {
    }
}
