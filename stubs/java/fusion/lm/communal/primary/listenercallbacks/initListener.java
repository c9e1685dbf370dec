package fusion.lm.communal.primary.listenercallbacks;

/**
 * STAND-IN for the fusion aggregator host, which is not to be had here: only the members that the
 * channels call.
 */
public interface initListener {
    void initSuc(String msg);

    void initFailed(String msg);
}
