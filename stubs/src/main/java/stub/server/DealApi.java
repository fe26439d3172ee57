// Stand-in for the app's backend: (in progress).
package stub.server;

final class DealApi {

    private DealApi() {
    }

    static void register(StubServer s) {
    }
}
