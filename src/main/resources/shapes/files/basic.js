// The basic shape library and its shapes, by uid.
var basicLibrary = {
	uid: "basic",
	shapes: ["rectangle", "ellipse"]
};
