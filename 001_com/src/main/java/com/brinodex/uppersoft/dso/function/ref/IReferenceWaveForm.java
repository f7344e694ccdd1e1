package com.brinodex.uppersoft.dso.function.ref;

public interface IReferenceWaveForm {

}
