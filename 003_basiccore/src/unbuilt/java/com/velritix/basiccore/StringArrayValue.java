/*
 * Plain holder pairing a count with a label string.
 */
package com.velritix.basiccore;

public class StringArrayValue {  
    long count;
    String label; 
}
