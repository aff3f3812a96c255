/*
 * Declares an empty public class with no fields or methods.
 */
package mivaria;

public class MivaRia {

}
