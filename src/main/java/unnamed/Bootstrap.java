package unnamed;

/**
 * Created once, when ProcessingSocketFactory is first used; it holds no state.
 */
final class Bootstrap {
}
