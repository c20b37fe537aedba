package com.dravano.www.communitygeneral.subscaleview.decoder;

/**
 * Implementers can create a new instance of a class, for example a tile decoder.
 */
public interface DecoderFactory<T> {

    /**
     * Each call returns a new instance; the checked exceptions allow a reflective no-arg
     * constructor call.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
