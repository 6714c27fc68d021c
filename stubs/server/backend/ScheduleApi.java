package backend;

/** The stand-in backend's paths for this area (see Backend). */
class ScheduleApi {
    static void register(Backend b) {
    }
}
