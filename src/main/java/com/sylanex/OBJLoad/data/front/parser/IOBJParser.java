package com.sylanex.OBJLoad.data.front.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a Wavefront OBJ model from a stream.
 */
public interface IOBJParser {

    OBJModel parse(InputStream in) throws IOException;
}
