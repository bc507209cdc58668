package stubserver;

/** Routes of the backend stand-in for area 1 (issue 11): sign-up, password reset, account safety, device token, express. StubBackend registers them. */
class AccountRoutes {
	private final StubBackend backend;

	AccountRoutes(StubBackend backend) {
		this.backend = backend;
	}
}
