package com.meldalio.iosho;

/**
 * Used as a trigger type in other modules to let Data Binding compiler process them, to generate code specific to this module.
 */
@SuppressWarnings("unused")
public class DataBindingTriggerClass {}
