// Stand-in for the app's backend: (in progress).
package stub.server;

final class HireApi {

    private HireApi() {
    }

    static void register(StubServer s) {
    }
}
