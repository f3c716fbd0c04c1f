// Stand-in for AppLovin MAX MaxError: the error of a failed load or display.
package com.applovin.mediation;

/**
 * Only getCode exists here. The real MaxError also has getMessage.
 */
public interface MaxError {

    int getCode();
}
