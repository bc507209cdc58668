package stubserver;

/** Routes of the backend stand-in for area 3 (issue 13): loot-treasure lots, loot records, the loot cart. StubBackend registers them. */
class LootRoutes {
	private final StubBackend backend;

	LootRoutes(StubBackend backend) {
		this.backend = backend;
	}
}
