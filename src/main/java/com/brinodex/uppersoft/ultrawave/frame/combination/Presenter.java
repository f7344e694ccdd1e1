package com.brinodex.uppersoft.ultrawave.frame.combination;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class Presenter {

	/**
	 * Writes a 48-byte little-endian header, then the data of each readable item in list order.
	 * Nothing is written when no item holds samples. An output that cannot be written is thrown
	 * to the caller.
	 */
	public void doCombin(String output, List<Item> input) throws IOException {
		if (input.isEmpty())
			return;

		FileOutputStream fw;
		try {
			int size = 0;
			for (int i = 0; i < input.size(); i++) {
				Item item = input.get(i);
				if (item.isCan()) {
					size += item.getSize();
				}

			}
			if (size == 0) // no file to combin
				return;
			fw = new FileOutputStream(output);
			ByteBuffer bb = ByteBuffer.allocate(48);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bb.putInt(0);
			bb.putInt(20000);
			bb.putInt(0);
			// Total sample count of all readable items.
			bb.putInt(size);
			bb.put("combin.bin".getBytes());

			fw.write(bb.array());
			for (int i = 0; i < input.size(); i++) {
				Item item = input.get(i);
				if (item.isCan()) {
					fw.write(item.getAdc());
				}
			}
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
