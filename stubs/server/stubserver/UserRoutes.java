package stubserver;

/** Routes of the backend stand-in for area 5 (issue 15): user centre, settings, wallet, points, levels, other users, messages, help. StubBackend registers them. */
class UserRoutes {
	private final StubBackend backend;

	UserRoutes(StubBackend backend) {
		this.backend = backend;
	}
}
