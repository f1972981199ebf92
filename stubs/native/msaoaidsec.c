/* Stand-in for the MSA device-id SDK's native library: built into libmsaoaidsec.so by the build, holding nothing. */
