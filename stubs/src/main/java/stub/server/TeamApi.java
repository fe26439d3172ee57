// Stand-in for the app's backend: (in progress).
package stub.server;

final class TeamApi {

    private TeamApi() {
    }

    static void register(StubServer s) {
    }
}
