package com.sylanex.OBJLoad.data.front.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * An "f" line: its corners in order.
 */
public class OBJFace {
    private final List<OBJDataReference> references = new ArrayList<OBJDataReference>();

    public List<OBJDataReference> getReferences() {
        return references;
    }
}
