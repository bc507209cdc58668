package stubserver;

/** Routes of the backend stand-in for area 2 (issue 12, jobs 1-3 and 8): live auction list, sessions, collections and reminders. StubBackend registers them. */
class AuctionRoutes {
	private final StubBackend backend;

	AuctionRoutes(StubBackend backend) {
		this.backend = backend;
	}
}
