/*
 * Package-private class with no members.
 */
package com.rentedex.v3x.dee.function;

class Function {
}
