package com.braledor.data_net;

 /**
  * An empty class with no members or behaviour of its own.
  */
 public class DataBindingInfo {}
