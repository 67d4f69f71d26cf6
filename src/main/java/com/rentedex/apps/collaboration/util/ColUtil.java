package com.rentedex.apps.collaboration.util;

public class ColUtil {
}
