package com.brinodex.uppersoft.dso.ref;

import com.brinodex.uppersoft.dso.function.ref.IReferenceWaveForm;

public class RefWaveForm implements IReferenceWaveForm {

}
