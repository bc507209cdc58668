package stubserver;

/** Routes of the backend stand-in for area 4 (issue 14): orders, payment, returns, addresses, coupons, invoices, diamond membership. StubBackend registers them. */
class OrderRoutes {
	private final StubBackend backend;

	OrderRoutes(StubBackend backend) {
		this.backend = backend;
	}
}
