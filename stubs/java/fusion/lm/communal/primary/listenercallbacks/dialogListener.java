package fusion.lm.communal.primary.listenercallbacks;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call (the channel calls none of this one's).
 */
public interface dialogListener {
}
