package com.brinodex.uppersoft.vds.core.comm;

public interface IRuntime {

}
