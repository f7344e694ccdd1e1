package com.brinodex.uppersoft.dso.wf.common.dm;

public interface IDiluteInfoUnit {

}
