// Stand-in for the app's backend: (in progress).
package stub.server;

final class HouseApi {

    private HouseApi() {
    }

    static void register(StubServer s) {
    }
}
