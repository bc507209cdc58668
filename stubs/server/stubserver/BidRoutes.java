package stubserver;

/** Routes of the backend stand-in for area 2 (issue 12, jobs 4-7) and the auction cart (issue 13, job 5): goods detail, bids on the socket, synchronous auction, deposits. StubBackend registers them. */
class BidRoutes {
	private final StubBackend backend;

	BidRoutes(StubBackend backend) {
		this.backend = backend;
	}
}
