National::national:::Sports::sports:::World::world
