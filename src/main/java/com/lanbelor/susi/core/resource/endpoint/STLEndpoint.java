/*
 * Describes a filesystem endpoint as a map from index names to directory paths. afterInitCS builds
 * the map from the "path" attribute. It holds either a single entry or, with rootPath, one entry
 * per subdirectory, optionally kept current by a file watcher that rebuilds it on change. The
 * String constructor and toEndpoints make bare instances whose single index maps to itself, and
 * unLoadOnDemand stops the watcher.
 */
package com.lanbelor.susi.core.resource.endpoint;

import com.lanbelor.codesystem.access.AttrCfgBool;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.generalpurpose.utils.filesystem.watch.WatchFile;
import com.lanbelor.generalpurpose.utils.filesystem.watch.WatchFileListener;
import com.lanbelor.sfsbuffer.SBaseUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class STLEndpoint extends EndpointImpl {
	private static final long serialVersionUID = 1293834927005766195L;

	private static final AttrCfgBool COB_CFG_WATCH = new AttrCfgBool("watch", STLEndpoint.class,
			COBCfgValueBase.COBCfgValueResolver.COB_ONLY, false, false,
			"If the path should be watched to react to changes on the filesystem");
	private volatile Map<String, String> indexPaths = new HashMap<>();

	protected boolean watch;

	protected WatchFile watchFile;

	private static final List<String> altKeys = new ArrayList<>();

	static {
		altKeys.add("path");
	}

	public STLEndpoint() throws CodeSystemException {
	}

	public List<String> alternativeKeyAttribute() {
		return altKeys;
	}

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();
		watch = (Boolean) COB_CFG_WATCH.value(this);
		indexPaths = new HashMap<>();
		try {
			final String path = SBaseUtil.parsePath(getAttrValNotNull("path"));
			boolean rootPath = getAttrValBool("rootPath", false);
			if (rootPath) {
				// The null check keeps a repeated afterInitCS from starting a second watcher; the
				// existing one keeps rebuilding from the path captured when it was created.
				if (watch && watchFile == null) {
					WatchFileListener watchFileListener = new WatchFileListener() {
						@Override
						public void watcherChanged(Path f, WatchEvent<?> event) {
						}

						@Override
						public void changed(File watchFile) {
							// On change, a new map is built and then replaces the old one; an
							// IOException is printed and keeps the old map.
							try {
								indexPaths = parseIndexPaths(path);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					};
					this.watchFile = new WatchFile(new File(path), watchFileListener, false);
				}
				// Example: key "stl" with path /data holding directories a and b gives stl_a to
				// /data/a and stl_b to /data/b; plain files are skipped.
				indexPaths = parseIndexPaths(path);
			} else {
				// Without rootPath the endpoint key itself names the only index.
				this.indexPaths.put(getKey(), path);
			}
		} catch (Exception e) {
			// Any failure, including a bad path or an unreadable directory, is wrapped in
			// CodeSystemException.
			throw new CodeSystemException("Unable to parse path Attribute", e);
		}
	}

	/**
	 * No init runs for these instances, so no key, watcher or path parsing is involved.
	 */
	public STLEndpoint(String index) {
		indexPaths.put(index, index);
	}

	public Map<String, String> indexPaths() {
		return indexPaths;
	}

	public static STLEndpoint[] toEndpoints(String[] indexes) {
		STLEndpoint[] endpoints = new STLEndpoint[indexes.length];
		for (int j = 0; j < endpoints.length; j++) {
			endpoints[j] = new STLEndpoint(indexes[j]);
		}
		return endpoints;
	}

	public String host() {
		return "NO host for STLEndpoint";
	}

	@Override
	public void unLoadOnDemand() {
		// Stops the watcher before the base unload; clearing the field lets a later afterInitCS
		// create a new one.
		stopWatchFile();
		super.unLoadOnDemand();
	}

	protected Map<String, String> parseIndexPaths(String path) throws IOException {
		// A null or blank path is rejected up front with IllegalArgumentException.
		if (path == null || path.trim().isEmpty()) {
			throw new IllegalArgumentException("Configured Path is invalid '" + path + "' !");
		}
		try (Stream<Path> list = Files.list(Paths.get(path))) {
			return list.filter(f -> Files.isDirectory(f)).map(Path::toAbsolutePath)
					.collect(Collectors.toMap(x -> getKey() + "_" + x.getFileName().toString(), Path::toString));
		}
	}

	protected void stopWatchFile() {
		if (watchFile != null) {
			watchFile.stop();
			watchFile = null;
		}
	}

}
